/*
 * ORMLite entity for table tb_message. The library creates rows through the implicit no-argument
 * constructor and fills the annotated fields by reflection, so each columnName is the stored
 * schema: renaming one changes which column is read. Serializable lets a whole message be handed
 * between screens, for example as an extra.
 */
package com.dalreno.wubo.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A pushed message kept for the message centre. The user's ui_id is stored in column "userName",
 * date holds the arrival time in epoch ms as a decimal string.
 */
@DatabaseTable(tableName = "tb_message")
public class MessageBean implements Serializable {
    /**
     * The database assigns this on insert, and it stays 0 until then; there is no setter, so only
     * ORMLite writes it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "userName")
    private int ui_id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "message")
    private String message;
    /**
     * Stored as text, so ordering by this column compares strings: two 13-digit values still sort
     * in time order.
     */
    @DatabaseField(columnName = "date")
    private String date;
    /**
     * Boolean column; a newly built bean has false until setRead(true) is called.
     */
    @DatabaseField(columnName = "read")
    private boolean read;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "messageJson")
    private String messageJson;

    public int getId() {
        return id;
    }

    public int getUi_id() {
        return ui_id;
    }

    public void setUi_id(int ui_id) {
        this.ui_id = ui_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "MessageBean{id=" + id + ", ui_id=" + ui_id + ", title='" + title + "', message='" + message
                + "', date='" + date + "', read=" + read + ", type=" + type + ", messageJson='" + messageJson + "'}";
    }
}
