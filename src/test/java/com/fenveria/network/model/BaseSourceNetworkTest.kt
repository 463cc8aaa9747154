package com.fenveria.network.model

import app.locale.findHrefByRel
import app.locale.fromJson2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseSourceNetworkTest {

    @Test
    fun aWeightReadFromJsonIsASourceResourceWithItsOriginId() {
        val weight = fromJson2(
            """{"id":"w1","kind":"weight","mass":70.5,"source":"HuaweiHealthKit",
               "originId":"huaweihealthkit-abc","links":[{"rel":"self","href":"https://api/weights/w1"}]}""",
            WeightNetwork::class.java
        ) as BaseSourceNetwork

        assertEquals("huaweihealthkit-abc", weight.originId)
        assertEquals("HuaweiHealthKit", weight.source)
        assertEquals("https://api/weights/w1", weight.links.findHrefByRel("self"))
    }
}
