/*
 * Marker type letting an article media list be used as a section item.
 */
package com.ralnoto.tracker.shared.features.articles.model

import sections.model.SectionItem

open class ArticleList(open val articles: List<ArticleMedia>) : SectionItem
