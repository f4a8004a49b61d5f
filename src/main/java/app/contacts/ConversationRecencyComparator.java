/*
 * Compares conversations by the millisecond time of their last message.
 */
package app.contacts;

import com.drareren.fenvebex.eccn2023.repository.networking.ChatMessage;
import com.drareren.fenvebex.eccn2023.repository.networking.Conversation;

import java.util.Comparator;
import java.util.Date;

import kotlin.comparisons.ComparisonsKt;

/** Orders conversations by the time of their last message, newest first. */
public final class ConversationRecencyComparator implements Comparator<Conversation> {
    @Override
    public final int compare(Conversation first, Conversation second) {
        // A missing last message or a missing timestamp gives a null time.
        ChatMessage secondLastMessage = second.getLastMessage();
        Long firstTime = null;
        Date secondTimestamp;
        Long secondTime;
        if (secondLastMessage != null && (secondTimestamp = secondLastMessage.getTimestamp()) != null) {
            secondTime = secondTimestamp.getTime();
        } else {
            secondTime = null;
        }
        ChatMessage firstLastMessage = first.getLastMessage();
        if (firstLastMessage != null) {
            Date firstTimestamp = firstLastMessage.getTimestamp();
            if (firstTimestamp != null) {
                firstTime = firstTimestamp.getTime();
            }
        }
        // The arguments are swapped to sort descending: first at 2000 and second at 1000 gives
        // compareValues(1000, 2000) = -1, so first comes first. compareValues puts null before any
        // value, so a conversation with no time sorts after one that has a time.
        return ComparisonsKt.compareValues(secondTime, firstTime);
    }
}
