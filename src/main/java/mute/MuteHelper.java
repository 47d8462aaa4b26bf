/*
 * Stores and clears per-user mute preferences in a secondary Firebase Realtime Database. Both
 * methods build the same path,
 * clientOrganizations/{organization}/mutePref/{uid}/{moduleId}/{moduleKey}: mute writes a server
 * timestamp there and unmute removes the node, so a key's presence marks the module as muted.
 * Without a session organization, both show a toast and write nothing.
 */
package mute;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

public class MuteHelper {

    public static void mute(Context context, String moduleId, String moduleKey)
    {
        String organizationId = SessionHelper.getOrganization(context);

        if (organizationId==null || organizationId.isEmpty())
        {
            Toast.makeText(context, StringResources.something_went_wrong,Toast.LENGTH_SHORT).show();
            return;
        }

        // ServerValue.TIMESTAMP is resolved by the database server to milliseconds since the
        // epoch; no completion listener is attached, so the caller is not told whether the write
        // succeeded.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference()
                .child("clientOrganizations")
                .child(organizationId)
                .child("mutePref")
                .child(Helper.getUser(context).getUid())
                .child(moduleId)
                .child(moduleKey)
                .setValue(ServerValue.TIMESTAMP);
    }

    public static void unmute(Context context, String moduleId, String moduleKey)
    {
        String organizationId = SessionHelper.getOrganization(context);

        if (organizationId==null || organizationId.isEmpty())
        {
            Toast.makeText(context, StringResources.something_went_wrong,Toast.LENGTH_SHORT).show();
            return;
        }

        // Removing the node is the only unmute step; unmuting a key that was never muted leaves
        // the database unchanged.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference()
                .child("clientOrganizations")
                .child(organizationId)
                .child("mutePref")
                .child(Helper.getUser(context).getUid())
                .child(moduleId)
                .child(moduleKey)
                .removeValue();
    }
}
