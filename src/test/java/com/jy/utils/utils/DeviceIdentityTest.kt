package com.jy.utils.utils

import com.jy.utils.cache.CacheKeys
import com.jy.utils.cache.SpManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DeviceIdentityTest {

    @Test
    fun theIdsALoginSendsStayTheSameAcrossCalls() {
        val id = PhoneUtils.getDeviceId()
        UUID.fromString(id)
        assertEquals(id, PhoneUtils.getDeviceId())
        // IMEI, IMSI and Android ID all come from the one stored id.
        assertEquals(id, PhoneUtils.getIMEI())
        assertEquals(id, PhoneUtils.getIMSI())
        assertEquals(id, DeviceUtils.getAndroidID())
        assertEquals(id, GetAppInfo.getPhoneId())
        assertEquals("", PhoneUtils.getMEID())
        assertEquals("official", PhoneUtils.getChannel())
        assertEquals("1.0.1", PhoneUtils.getAppVersion())
        assertEquals(101, PhoneUtils.getAppVersionCode())
        assertTrue(PhoneUtils.getUUID().matches(Regex("[0-9a-f]{32}")))
        assertNotEquals(PhoneUtils.getUUID(), PhoneUtils.getUUID())
    }

    @Test
    fun aStoredUnknownIdIsReplacedAndAStoredChannelWins() {
        SpManager.save("deviceId", "unknown")
        val id = GetAppInfo.getPhoneId()
        assertNotEquals("unknown", id)
        assertEquals(id, SpManager.getString("deviceId", ""))

        // HumeSDK has no channel, so the manifest's UMENG_CHANNEL is read and kept.
        assertEquals("official", PhoneUtils.getChannel())
        assertEquals("official", SpManager.getString(CacheKeys.channel, ""))
        SpManager.save(CacheKeys.channel, "store_a")
        assertEquals("store_a", PhoneUtils.getChannel())
    }

    @Test
    fun uniqueDeviceIdComesFromTheAndroidIdAndIsKept() {
        ReflectionHelpers.setStaticField(DeviceUtils::class.java, "udid", null)
        val androidId = PhoneUtils.getIMEI()
        val hash = UUID.nameUUIDFromBytes(androidId.toByteArray()).toString().replace("-", "")

        val udid = DeviceUtils.getUniqueDeviceId()
        assertEquals("2$hash", udid)
        assertEquals(udid, MMKV.defaultMMKV().getString("KEY_UDID", null))
        assertEquals(udid, DeviceUtils.getUniqueDeviceId("x"))

        assertTrue(DeviceUtils.isSameDevice(udid))
        // An id made from this Android ID under another prefix is the same device.
        assertTrue(DeviceUtils.isSameDevice("app2$hash"))
        // Ids made from a random UUID ("9") or too short never match.
        assertFalse(DeviceUtils.isSameDevice("9$hash"))
        assertFalse(DeviceUtils.isSameDevice(hash))
        assertFalse(DeviceUtils.isSameDevice("2" + UUID.randomUUID().toString().replace("-", "")))

        // The phone id is the first valid source, the stored id, and is kept in MMKV.
        assertEquals(androidId, DeviceUtils.getPhoneId())
        assertEquals(androidId, MMKV.defaultMMKV().getString(DeviceUtils.PHONE_ID, ""))
    }

    @Test
    fun ipAddressIsOfTheAskedFamilyAndNoLoopback() {
        val v4 = DeviceUtils.getIPAddress(true)
        assertTrue(v4, v4.isEmpty() || (v4.matches(Regex("\\d+\\.\\d+\\.\\d+\\.\\d+")) && !v4.startsWith("127.")))
        val v6 = DeviceUtils.getIPAddress(false)
        assertTrue(v6, v6.isEmpty() || (v6.contains(':') && !v6.contains('%') && v6 == v6.uppercase()))
    }
}
