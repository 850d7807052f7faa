// Stand-in for the Easemob chat SDK's MessageBody, which no registry serves: the content of a
// message (see TextMessageBody, ImageMessageBody).
package com.easemob.chat;

public abstract class MessageBody {
}
