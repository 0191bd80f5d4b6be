/*
 * Builds one command string. Each path is wrapped in double quotes so that spaces survive, with -o
 * inside the quotes next to the output path.
 */
package paths;

public class PathUtils {
    /**
     * The p7zip command line that extracts the archive at archivePath, of the given format, into
     * outputPath, overwriting what is there.
     */
    public static String buildExtractCommand(String format, String archivePath, String outputPath) {
        return "7z x -t" + format + " \"" + archivePath + "\" \"-o" + outputPath + "\" -aoa";
    }
}
