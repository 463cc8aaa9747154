/*
 * Data-free section item; both article adapters pick ArticlesViewHolder by this type.
 */
package com.mitefen.feature.articles.ui

import sections.model.SectionItem

class ArticlesUiModel : SectionItem
