/**
 * The settings record: how many times the game was launched.
 */
final class Storage {

    private static final String STORE = "settings";

    int launchCount;
    String data;

    Storage(PumpItUp midlet) {
    }

    /**
     * Returns the saved settings, or null when none were saved.
     */
    static String load() {
        return ScoreRecords.load(STORE);
    }

    void apply(String data) {
        // When nothing was saved, launchCount keeps its value. Text that is not a number throws
        // NumberFormatException.
        if (data != null) {
            launchCount = Integer.parseInt(data);
        }
    }

    void save() {
        // data keeps the text that was last written.
        data = String.valueOf(launchCount);
        ScoreRecords.save(STORE, data);
    }
}
