/*
 * Reads the level pack through DataFileLoader into a fixed table of play items, counting
 * background and vehicle items as it goes. It also builds a table that maps a vehicle part index
 * to a vehicle number. Items land at the indices given by each section header, and vehicles all
 * get VEHICLE_ITEM_TYPE while background items carry their own type byte. loadGameData has to run
 * before the getters and convertCarIndex return pack data.
 */
package be.welmebex.doneIn50Secs;

public class GameData {
	private class GamePlayItem {
		public byte itemType;
		public short itemColor;
		public String itemDescription;
		public byte itemParts;
		public String[] partsFileNames;

		public GamePlayItem(byte itemType, String itemDescription, byte itemParts, String[] partsFileNames) {
			this.itemType = itemType;
			this.itemDescription = itemDescription;
			this.itemParts = itemParts;
			this.partsFileNames = new String[itemParts];

			for (byte counter = 0; counter < itemParts; counter++)
				this.partsFileNames[counter] = new String(partsFileNames[counter]);
		}

		public String getItemDescription() {
			return itemDescription;
		}

		public String toString() {
			return itemDescription;
		}
	}

	static final String PACK_FILE_NAME = "/res/level/Pack_000.pck";
	static final String DATA_FILE_ID_STRING = "pack_000";
	static final String BACKGROUND_STRING = "background";
	static final String VEHICLES_STRING = "vehicles";
	static final byte VEHICLE_ITEM_TYPE = 4;
	static final byte PLAY_AREA_ITEM_TYPES = 15 * 6;
	static final byte MAX_CAR_PARTS_NUMBER = 4; // MAX number of car's parts !!!
	static final String FLOOR_ITEM_DESCRIPTION = "#gFloor";

	private GamePlayItem[] gamePlayItems;

	private byte gamePlayAreaItemsNumber = 0;
	private byte carItemsNumber = 0;

	/**
	 * Row n-1 holds, for vehicles with 2 to n parts, the running total of their parts in [0] and
	 * their count in [1]. Row 0 is never written, so it stays zero.
	 */
	private byte[][] carIndicesConversion;

	public GameData() {
		gamePlayItems = new GamePlayItem[PLAY_AREA_ITEM_TYPES];

		carIndicesConversion = new byte[MAX_CAR_PARTS_NUMBER][2];
		for (byte i = 0; i < carIndicesConversion.length; i++)
			for (byte j = 0; j < carIndicesConversion[i].length; j++)
				carIndicesConversion[i][j] = 0;
	}

	/**
	 * Returns true once the whole pack is read. A wrong id string, an index of 90 or more, a
	 * vehicle with more than MAX_CAR_PARTS_NUMBER parts or any other exception returns false.
	 */
	public boolean loadGameData() {
		String partsFileNames[];
		String itemDescription;
		int currentIndex;
		byte currentCarPartsNumber = 1;
		boolean backgroundSection;
		byte itemType = 0;

		DataFileLoader gameDataLoader = new DataFileLoader(PACK_FILE_NAME);

		try {
			partsFileNames = new String[5];

			// Check that this is valid data file
			if (!DATA_FILE_ID_STRING.equals(gameDataLoader.parseString()))
				return false;

			// go through the file until its end has been reached
			currentIndex = 0;
			backgroundSection = true;

			while (gameDataLoader.eofNotReached()) {
				// check if changing section (from background playground items to vehicles)
				if ((itemDescription = gameDataLoader.checkString()).compareTo(BACKGROUND_STRING) == 0) {
					gameDataLoader.parseString();
					backgroundSection = true;
					currentIndex = gameDataLoader.parseByte();
				}
				if (itemDescription.compareTo(VEHICLES_STRING) == 0) {
					gameDataLoader.parseString();
					backgroundSection = false;
					itemType = VEHICLE_ITEM_TYPE;
					currentIndex = gameDataLoader.parseByte();
				}

				// Read item info
				itemDescription = gameDataLoader.parseStringInQuotes();
				if (backgroundSection) {
					itemType = (byte) gameDataLoader.parseByte();
					gamePlayAreaItemsNumber++;
				} else
					carItemsNumber++;
				byte itemParts = (byte) gameDataLoader.parseByte();

				partsFileNames = new String[itemParts];

				for (byte counter = 0; counter < itemParts; counter++)
					partsFileNames[counter] = gameDataLoader.parseString();

				// A rise in part count copies the previous row forward, so the groups only come
				// out right if vehicles are listed in non-decreasing part count. Two 2-part
				// vehicles and then one 3-part vehicle give row 1 = (4, 2) and row 2 = (7, 3).
				if (!backgroundSection) {
					if (currentCarPartsNumber < itemParts) {
						for (byte counter = currentCarPartsNumber; counter < itemParts; counter++) {
							carIndicesConversion[counter][0] = carIndicesConversion[currentCarPartsNumber - 1][0];
							carIndicesConversion[counter][1] = carIndicesConversion[currentCarPartsNumber - 1][1];
						}
						currentCarPartsNumber = itemParts;
					}

					if (currentCarPartsNumber > 1) {
						carIndicesConversion[currentCarPartsNumber - 1][0] += itemParts;
						carIndicesConversion[currentCarPartsNumber - 1][1]++;
					}
				}

				gamePlayItems[currentIndex] = new GamePlayItem(itemType, itemDescription, itemParts, partsFileNames);
				currentIndex++;

				gameDataLoader.checkString();
			}
		} catch (NullPointerException npe) {
			if (!gameDataLoader.eofNotReached())
				return true;
			else
				return false;
		} catch (Throwable t) {
			return false;
		}

		return true;
	}

	/**
	 * Finds the first row from n = 2 whose part total exceeds the index, divides the offset into
	 * that group by n and adds the vehicles before it. With rows (4, 2) and (7, 3), index 5 gives
	 * (5 - 4) / 3 + 2 = 2 and index 3 gives 3 / 2 = 1. An index past every total is returned
	 * unchanged.
	 */
	public byte convertCarIndex(byte originalCarIndex) {
		byte currentCarPartsNumber;

		for (currentCarPartsNumber = 2; currentCarPartsNumber <= MAX_CAR_PARTS_NUMBER; currentCarPartsNumber++)
			if (carIndicesConversion[currentCarPartsNumber - 1][0] > originalCarIndex)
				return (byte) (
						(originalCarIndex - carIndicesConversion[currentCarPartsNumber - 2][0])
								/ currentCarPartsNumber
								+ carIndicesConversion[currentCarPartsNumber - 2][1]);

		return originalCarIndex;
	}

	public void printGameData() {
	}

	/**
	 * An index whose slot the pack never filled throws NullPointerException.
	 */
	public String[] getItemFileName(byte index) {
		if (gamePlayItems == null)
			return null;
		return gamePlayItems[index].partsFileNames;
	}

	public byte getItemType(byte index) {
		if (gamePlayItems == null)
			return Byte.MAX_VALUE;
		return gamePlayItems[index].itemType;
	}

	public String getItemDescription(byte index) {
		if (gamePlayItems == null)
			return "";
		return gamePlayItems[index].itemDescription;
	}

	public byte getGamePlayAreaItemsNumber() {
		return gamePlayAreaItemsNumber;
	}

	public byte getCarItemsNumber() {
		return carItemsNumber;
	}
}
