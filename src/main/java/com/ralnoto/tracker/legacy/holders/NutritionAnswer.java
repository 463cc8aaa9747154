/*
 * Holds one answer to a nutrition question, with its date, a key resolved from the question's
 * string resource, and a note.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.db.Nutrition;
import com.ralnoto.tracker.legacy.utils.DataSources;

import java.util.Date;

public class NutritionAnswer
{
    private Date date;
    private String key;
    private String answer;
    private String note;
    private Nutrition.Questions question;

    /**
     * Private, so code outside this class can only create instances through the four-argument
     * constructor.
     */
    private NutritionAnswer()
    {
    }

    public NutritionAnswer(Nutrition.Questions question, String key, Date date, String answer)
    {
        this.date = date;
        // The key field holds the resolved text for the question's id, not the key argument. That
        // argument is stored as the note, so getKey and getNote return different things.
        this.key = DataSources.getStringResource(question.getId());
        this.answer = answer;
        this.question = question;
        this.note = key;
    }

    public String getAnswer()
    {
        return answer;
    }

    public Date getDate()
    {
        return date;
    }

    public Nutrition.Questions getQuestion()
    {
        return question;
    }

    public String getKey()
    {
        return key;
    }

    public String getNote()
    {
        return note;
    }

    /**
     * Only the answer and the date can change after construction. The question, key and note are
     * fixed.
     */
    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }
}
