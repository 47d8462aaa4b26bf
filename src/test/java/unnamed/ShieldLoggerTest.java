package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import timber.log.a_2;

/** The shield SDK's log lines go to the planted trees of the short-named Timber, each under its tag and level. */
public class ShieldLoggerTest {

    static class RecordingTree extends a_2.b_2 {
        final List<String> lines = new ArrayList<>();

        private void add(String level, String message) {
            lines.add(level + "/" + g().get() + ": " + message);
        }

        @Override public void a(String message, Object... args) { add("D", message); }
        @Override public void b(Throwable t) { }
        @Override public void c(Throwable t, String message, Object... args) { }
        @Override public void d(String message, Object... args) { add("E", message); }
        @Override public void e(Throwable t) { }
        @Override public void f(Throwable t, String message, Object... args) { }
        @Override public void h(String message, Object... args) { add("I", message); }
        @Override public void i(String message, Object... args) { add("V", message); }
    }

    @After
    public void unplant() {
        a_2.c = new a_2.b_2[0];
    }

    @Test
    public void eachLevelReachesThePlantedTreeUnderItsTag() {
        RecordingTree tree = new RecordingTree();
        a_2.c = new a_2.b_2[] {tree};
        ShieldLogger logger = new ShieldLogger();

        logger.logd("scan", "started");
        logger.loge("scan", "failed");
        logger.logi("net", "sent");
        logger.logv("net", "bytes");

        assertEquals(List.of("D/scan: started", "E/scan: failed", "I/net: sent", "V/net: bytes"), tree.lines);
    }
}
