package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test audio made and measured with SoX. */
public class Sox {

    /** A sine of that length (8 kHz, 16-bit, unless the options say otherwise) written to the file. */
    public static File sine(File file, double seconds, String... options) throws Exception {
        List<String> args = new ArrayList<String>(Arrays.asList("sox", "-n", "-r", "8000", "-c", "1", "-b", "16"));
        args.addAll(Arrays.asList(options));
        args.addAll(Arrays.asList(file.getPath(), "synth", String.valueOf(seconds), "sine", "440"));
        run(args.toArray(new String[0]));
        return file;
    }

    public static double seconds(File file) throws Exception {
        return Double.parseDouble(info(file, "-D"));
    }

    /** What soxi tells of the file for that option (-t type, -r rate, -c channels). */
    public static String info(File file, String option) throws Exception {
        return run("soxi", option, file.getPath()).trim();
    }

    /** RMS amplitude of one second of the file from the start, in seconds. */
    public static double rms(File file, double start) throws Exception {
        Matcher m = Pattern.compile("RMS +amplitude: +([0-9.]+)")
                .matcher(run("sox", file.getPath(), "-n", "trim", String.valueOf(start), "1", "stat"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out, p.waitFor() == 0);
        return out;
    }

    /** Runs the main looper until the background work has made the condition true. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
