package lib;

import javax.microedition.rms.RecordStoreException;

public class RecordStore {
	/**
	 * Opens the record store of that name, creating it when createIfNecessary is true.
	 */
	public static javax.microedition.rms.RecordStore bpenRecordStore(String recordStoreName,
			boolean createIfNecessary) throws RecordStoreException {
		return javax.microedition.rms.RecordStore.openRecordStore(recordStoreName, createIfNecessary);
	}
}
