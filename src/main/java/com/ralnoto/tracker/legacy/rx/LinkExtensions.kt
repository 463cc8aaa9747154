/*
 * Looks up the relative URL for the self or tags relation in a link list.
 */
package com.ralnoto.tracker.legacy.rx

import com.ralnoto.tracker.legacy.model.beans.Link

fun List<Link>.getSelfLink(): String? = LinkUrl.findRelativeUrl(this, "self")

fun List<Link>.getTagsLink(): String? = LinkUrl.findRelativeUrl(this, "http://fenveria.com/rels#tags")
