package be.welmebex.doneIn50Secs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shipped item pack as GameData reads it, and the level files' car indices it converts. */
public class PackTest {
	@Test
	public void carPartIndicesOfTheLevelsMapToTheVehiclesOfThePack() {
		GameData pack = new GameData();
		assertTrue(pack.loadGameData());
		assertEquals(Car.NUMBER_OF_CAR_TYPES, pack.getCarItemsNumber());

		// part index -> vehicle: the k-th 2-part vehicle at 2k, then 3-part and 4-part ones
		int[][] indices = {{0, 0}, {36, 18}, {38, 19}, {56, 25}, {59, 26}, {63, 27}};
		for (int i = 0; i < indices.length; i++) {
			byte vehicle = pack.convertCarIndex((byte) indices[i][0]);
			assertEquals("part index " + indices[i][0], indices[i][1], vehicle);
			assertEquals(vehicle < 19 ? 2 : vehicle < 26 ? 3 : 4, pack.getItemFileName(vehicle).length);
		}
		assertEquals(GameData.FLOOR_ITEM_DESCRIPTION, pack.getItemDescription((byte) 30));
		assertEquals(LevelCars.EMPTY_ITEM_TYPE, pack.getItemType((byte) 31));
		assertEquals(LevelCars.ROAD_BLOCK_ITEM_TYPE, pack.getItemType((byte) 32));
		assertEquals(LevelCars.EXIT_ITEM_TYPE, pack.getItemType((byte) 33));
	}
}
