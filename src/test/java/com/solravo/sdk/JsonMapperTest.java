/*
 * Checks the JSON mappers that MapperRegistry hands out. Bean mappers read nested item lists and
 * inherited fields, and fill keys that are absent with defaults. They give null for malformed or
 * null input, and write fields under their lower-case JSON keys. The registry builds one mapper
 * per class and gives a MapJsonMapper for HashMap. A mapper registered by hand replaces the built
 * one until null is registered for that class again.
 */
package com.solravo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solravo.sdk.json.JsonMapper;
import com.solravo.sdk.json.MapJsonMapper;
import com.solravo.sdk.json.MapperRegistry;
import com.solravo.sdk.model.InitData;
import com.solravo.sdk.model.PushData;
import com.solravo.sdk.open.Advertise;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {
    /**
     * The registry is a process-wide singleton, so a mapper registered in one test is seen by
     * every later test in the same run.
     */
    private final MapperRegistry registry = MapperRegistry.getInstance();

    @Test
    public void beanMapperFillsListsAndInheritedFieldsWithDefaultsForMissingKeys() {
        Advertise ad = (Advertise) registry.getMapper(Advertise.class).getObject(
                "{\"status\":200,\"borderstyle\":103,\"items\":[{\"id\":5,\"appname\":\"A\"},{\"id\":6}]}");
        assertEquals(200, ad.getStatus());
        assertEquals(103, ad.getBorderstyle());
        assertEquals(0, ad.getEnterstyle());
        assertEquals(2, ad.getItems().size());
        assertEquals("A", ad.getItems().get(0).getAppName());
        assertEquals("", ad.getItems().get(1).getAppName());
        assertEquals(6, ad.getItems().get(1).getId());

        // JSON keys differ from the getter names: advernotifyinterval feeds getNotifyInterval, and
        // apppacketsize feeds the long getAppPacketSize.
        PushData push = (PushData) registry.getMapper(PushData.class).getObject(
                "{\"status\":200,\"advernotifyinterval\":15,\"id\":9,\"apppacketsize\":4096}");
        assertEquals(15, push.getNotifyInterval());
        assertEquals(4096L, push.getAppPacketSize());
    }

    @Test
    public void malformedJsonGivesNull() {
        // Truncated JSON, an items entry that is a number instead of an object, and null input all
        // give null instead of throwing.
        assertNull(registry.getMapper(InitData.class).getObject("{\"status\":"));
        assertNull(registry.getMapper(Advertise.class).getObject("{\"items\":[1]}"));
        assertNull(registry.getMapper(InitData.class).getObject(null));
    }

    @Test
    public void beanMapperWritesTaggedFields() throws Exception {
        InitData init = new InitData();
        init.setSessionId("s");
        init.setUserId(3);
        JSONObject json = new JSONObject(registry.getMapper(InitData.class).toJson(init));
        assertEquals("s", json.getString("sessionid"));
        assertEquals(3, json.getLong("userid"));
        assertTrue(!json.has("appId"));
    }

    @Test
    public void registryBuildsOnceAndPrefersRegisteredMappers() throws Exception {
        // The same instance on both calls shows the mapper is built once and then reused.
        assertSame(registry.getMapper(Advertise.class), registry.getMapper(Advertise.class));
        JsonMapper mapMapper = registry.getMapper(HashMap.class);
        assertTrue(mapMapper instanceof MapJsonMapper);
        // Whole numbers come back as Integer 1, and a JSON null leaves the key present with a null
        // value.
        Map<?, ?> map = (Map<?, ?>) mapMapper.getObject("{\"a\":1,\"b\":\"x\",\"c\":null}");
        assertEquals(1, map.get("a"));
        assertEquals("x", map.get("b"));
        assertTrue(map.containsKey("c") && map.get("c") == null);
        assertEquals("x", new JSONObject(mapMapper.toJson(map)).getString("b"));
        // A top-level array is not an object, so the map mapper gives null.
        assertNull(mapMapper.getObject("[1]"));

        JsonMapper own = new MapJsonMapper();
        registry.register(Advertise.class, own);
        try {
            assertSame(own, registry.getMapper(Advertise.class));
        } finally {
            // The test relies on registering null to restore the built mapper; the finally block
            // does this even when the assertion fails, so later tests are not left with the
            // MapJsonMapper.
            registry.register(Advertise.class, null);
        }
    }
}
