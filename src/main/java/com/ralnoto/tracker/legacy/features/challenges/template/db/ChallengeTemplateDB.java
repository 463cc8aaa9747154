package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * A challenge template of the catalog, stored on the device. Its aggregates, conditions and
 * parameters are rows of their own that point back at it.
 */
@Table(name = "ChallengeTemplates")
public class ChallengeTemplateDB extends BaseFenveriaModel {

    /** The template's id on the server; empty for templates that never came from it. */
    @Column(name = "FenveriaId")
    public String fenveriaId = "";

    @Column(name = "Name")
    public String name;

    @Column(name = "Description")
    public String description;

    /** The template's image url. */
    @Column(name = "Image")
    public String image;

    @Column(name = "Version")
    public int version;

    @Column(name = "Collection")
    public String collection;

    @Column(name = "Kind")
    public String kind;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    @Column(name = "HasTeams")
    public boolean hasTeams;

    @Column(name = "Valid")
    public boolean valid;

    public ChallengeTemplateDB() {
        super();
    }
}
