/*
 * Holds the text of a message and a BooleanValue flag for whether it is an audio message.
 */
package android.com.plugin.contra.core.model;

import android.com.plugin.contra.core.util.BooleanValue;

public class Message {

    /**
     * Serves as the text when the one-argument constructor is used, and the two-argument
     * constructor replaces it.
     */
    private String messageText = "Mola zamanı:)";
    private BooleanValue isAudioMessage;

    public Message(BooleanValue isAudioMessage) {
        this.isAudioMessage = isAudioMessage;
    }

    public Message(String messageText, BooleanValue isAudioMessage) {
        this.messageText = messageText;
        this.isAudioMessage = isAudioMessage;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Returns the BooleanValue as given to the constructor or setter, not a primitive boolean.
     */
    public BooleanValue isAudioMessage() {
        return isAudioMessage;
    }

    public void setAudioMessage(BooleanValue audioMessage) {
        isAudioMessage = audioMessage;
    }
}
