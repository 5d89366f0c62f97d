/*
 * Base for messages placed in a PacketBuilder packet. Each one writes a header of its id as a
 * short and its body length as an int, followed by the body.
 */
package com.belsanex.cn.ganga.protocol;

import com.belsanex.cn.ganga.utils.ByteBuffer2;

public abstract class OutgoingMessage {
    private int messageId;
    
    /**
     * This constructor leaves the message id at 0.
     */
    public OutgoingMessage() {
        
    }
    
    public OutgoingMessage(int messageId) {
        this.messageId = messageId;
    }
    
    public final void writeHeader(ByteBuffer2 buffer , int length){
        buffer.writeShort(messageId)
        .writeInt(length);
    }
    public void prepare() {
    };

    public void writeBody(ByteBuffer2 buffer) {
    };

}
