/*
 * Checks three small helpers under Robolectric: UIDDataBase stores one row per UID, and a second
 * add for the same UID replaces its product name; myPackageInfo accepts only some package names;
 * the int8/16/32 converters are little-endian.
 */
package com.tutk.P2PCam264;

import com.tutk.core.convert.int16_t;
import com.tutk.core.convert.int32_t;
import com.tutk.core.convert.int8_t;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ZenraRio.myPackageInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Test
	public void uidDataBaseKeepsOneRowPerUid() {
		UIDDataBase db = new UIDDataBase(RuntimeEnvironment.getApplication(), "uid.db", null, 1);
		db.add("UID1", "cam");
		db.add("UID1", "doorbell");
		db.add("UID2", "cam");
		assertEquals("UID1", db.queryUIDFromDataBase("UID1"));
		assertEquals("doorbell", db.currentProductName);
		// Three adds leave two rows, because the second add for UID1 replaced the first.
		assertEquals(2, db.getReadableDatabase().query(UIDDataBase.TABLE_NAME, null, null, null, null, null, null).getCount());
	}

	@Test
	public void packageNameCheck() {
		assertTrue(myPackageInfo.checkPackageName("com.elvolin.znmy"));
		assertFalse(myPackageInfo.checkPackageName(myPackageInfo.KALAY_CAR));
	}

	@Test
	public void convertersAreLittleEndian() {
		// Offset 1 skips the leading 9. The bytes 78 56 34 12, least significant first, give
		// 0x12345678.
		assertEquals(0x12345678, int32_t.toInteger(new byte[] { 9, 0x78, 0x56, 0x34, 0x12 }, 1));
		assertEquals(-2, int32_t.toInteger(int32_t.toByteArray(-2), 0));
		assertArrayEquals(new byte[] { 0x34, 0x12 }, int16_t.toByteArray((short) 0x1234));
		assertEquals((short) 0x1234, int16_t.toShort(new byte[] { 0, 0x34, 0x12 }, 1));
		// 200 stored as a signed byte becomes 200 - 256 = -56.
		assertEquals(-56, int8_t.toInteger(int8_t.toByte(200)));
	}
}
