package com.fenveria.network.model

import app.locale.fromJson2
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.Date

class HealthUploadNetworkTest {

    @Test
    fun aBloodWorkUploadSendsItsIdAsOriginIdAndOnlyTheMeasuredValue() {
        val upload = BloodWorkToUploadNetwork(time = Date(0), id = "shealth-1", hdl = 1.5f, source = "samsung")

        val json = JsonParser().parse(Gson().toJson(upload)).asJsonObject

        assertEquals("shealth-1", upload.originId)
        assertEquals("shealth-1", json.get("originId").asString)
        assertEquals(1.5, json.get("hdl").asDouble, 0.001)
        assertFalse(json.has("ldl"))
    }

    @Test
    fun aBloodPressureReadFromJsonIsASourceResource() {
        val pressure = fromJson2(
            """{"id":"b1","systolic":120,"diastolic":80,"originId":"shealth-2","links":[]}""",
            BloodPressureNetwork::class.java
        ) as BloodPressureNetwork

        assertEquals(120f, pressure.systolic)
        assertEquals(80f, pressure.diastolic)
        assertEquals("shealth-2", pressure.originId)
    }
}
