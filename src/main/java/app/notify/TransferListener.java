package app.notify;

/**
 * Receives what the watermark text dialog confirms: an edited text for the item with the given ID,
 * or a new text with the ID made for it.
 */
public interface TransferListener {
    void onTextEdited(String newText, String oldText, long textColor, long oldTextColor, String id);

    void onTextAdded(String text, long textColor, String id);
}
