/*
 * Data-free marker that the mappers turn into the articles title row.
 */
package com.mitefen.feature.articles.domain

import app.domain.model.DomainModel

class ArticlesTitleDomainModel : DomainModel
