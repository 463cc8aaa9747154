/*
 * Data-free marker that the mappers recognise only by its type.
 */
package com.mitefen.feature.articles.domain

import app.domain.model.DomainModel

class ArticlesDomainModel : DomainModel
