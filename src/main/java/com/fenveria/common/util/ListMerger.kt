package com.fenveria.common.util

import com.fenveria.model.Identifiable
import com.fenveria.network.model.BaseNetwork

// For each item of list2, drops every item sharing its id, then appends list2.
internal fun <T : Identifiable> mergeById(list1: List<T>, list2: List<T>): List<T> {
    var firstList = list1.toMutableList()
    // Example: list1 ids [1,2,3] with list2 [1] gives [2,3,1], and list2 [2] gives [1,3,2],
    // because every matching item is dropped.
    list2.forEach { second ->
        firstList = firstList.filterNot { item -> item.id == second.id }.toMutableList()
    }
    firstList.addAll(list2)
    return firstList
}

// For each item of list2, drops every item sharing its id, then appends list2.
internal fun <T : BaseNetwork> mergeNetworksById(list1: List<T>, list2: List<T>): List<T> {
    // Same steps as mergeById, applied to BaseNetwork items.
    var firstList = list1.toMutableList()
    list2.forEach { second ->
        firstList = firstList.filterNot { item -> item.id == second.id }.toMutableList()
    }
    firstList.addAll(list2)
    return firstList
}
