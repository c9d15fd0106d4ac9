/*
 * Keeps one string as record 1 of an RMS record store, encoded as UTF-8. The no-argument load and
 * save work on the "scores" store, and the named forms serve any store, such as the settings one.
 * Every call opens the store, creating it when absent, and closes it in a finally block, so no
 * handle is kept between calls. Errors are printed and swallowed: load then returns null, and save
 * just returns.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps a string as the single record of an RMS record store.
 */
final class ScoreRecords {

    private static final String STORE = "scores";

    static String load() {
        return load(STORE);
    }

    static void save(String record) {
        save(STORE, record);
    }

    /**
     * Returns null when nothing was saved in the store.
     */
    static String load(String storeName) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                if (store.getNumRecords() == 0) {
                    return null;
                }
                // The first record added to a new store gets ID 1, so the record written by save's
                // addRecord is the one read here.
                return new String(store.getRecord(1), "UTF-8");
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void save(String storeName, String record) {
        try {
            byte[] bytes = record.getBytes("UTF-8");
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(bytes, 0, bytes.length);
                } else {
                    store.setRecord(1, bytes, 0, bytes.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
