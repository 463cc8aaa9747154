/*
 * Declares an empty marker type for items held in DomainModelCollection.
 */
package app.domain.model

interface DomainModel {
}
