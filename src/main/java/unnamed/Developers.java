package unnamed;

/**
 * Developer mode of the program: off, and no setting turns it on.
 */
public class Developers {

    public static boolean isDevelopers() {
        return false;
    }
}
