/*
 * Dataless marker that the use case places last in the article section.
 */
package com.ralnoto.tracker.shared.features.articles.section.domain

import app.domain.model.DomainModel

class SeeAllArticlesDomainModel : DomainModel
