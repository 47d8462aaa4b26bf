package in.swiggy.deliveryapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.util.HashMap;
import java.util.Map;

import app.database.DatabaseConnector;
import auth.AuthManager;

import org.robolectric.RuntimeEnvironment;

/** Test set-up for the learning SDK: its app on a database stand-in, and a signed-in user as sign-in leaves it. */
public final class KnSdk {
    private KnSdk() {
    }

    /** The SDK's app (one per process: the credentials of the SDK's own test), empty databases, nobody signed in. */
    public static FirebaseApp start(Context context) {
        KnowNuggetsSDK.getInstance().initFirebaseApp(context, new KNInstanceCredentials(true, "api-key",
                "1:123:android:abc", "https://kn-test.firebaseio.example", "kn-test.appspot.example", "123"));
        stop();
        Helper.initImageLoader(context);
        return KnowNuggetsSDK.getInstance().getAppInstance(context);
    }

    /** Signs out and empties the databases, so that later tests in this JVM start clean. */
    public static void stop() {
        Context context = RuntimeEnvironment.getApplication();
        if (KnowNuggetsSDK.getInstance().getFirebaseApp() != null) {
            FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).signOut();
            db(context).setValue(null);
            db(context, Helper.getSecondaryDBurl(context)).setValue(null);
            db(context, Helper.getTokenDBurl(context)).setValue(null);
            db(context, DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).setValue(null);
            idle();
        }
        Helper.currentUser = null;
        DatabaseConnector.INSTANCE.setDbRef(null);
    }

    /** Signs UID in (custom token) and keeps the user of ORGANIZATION as SignInCompleteListener does. */
    public static User signIn(Context context, String uid, String organization) {
        FirebaseApp app = start(context);
        String claims = Base64.encodeToString(("{\"uid\":\"" + uid + "\"}").getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        FirebaseAuth.getInstance(app).signInWithCustomToken("eyJhbGciOiJub25lIn0." + claims + ".sig");
        User user = new User();
        user.setKey(uid);
        user.setIdentifier(uid);
        user.setOrganization(organization);
        Helper.currentUser = user;
        new AuthManager().storeUser(context, user);
        return user;
    }

    public static DatabaseReference db(Context context) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference();
    }

    public static DatabaseReference db(Context context, String url) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), url).getReference();
    }

    /** The value at REF, after the database's pending work has run. */
    public static Object read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        idle();
        ref.get().addOnSuccessListener(s -> value[0] = s.getValue());
        idle();
        return value[0];
    }

    /**
     * Fresco as a JVM can run it: the program's set-up uses native memory, whose library cannot
     * load here, so images go through Java buffers (decoding them needs native graphics mode).
     */
    public static void javaFresco(Context context) {
        Fresco.shutDown();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true).build(), null, false);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
