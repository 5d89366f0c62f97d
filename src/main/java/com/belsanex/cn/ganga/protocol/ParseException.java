/*
 * Checked exception, carrying no message, that PacketParser.parse declares for bytes it cannot
 * turn into a message.
 */
package com.belsanex.cn.ganga.protocol;

public class ParseException extends Exception {
}
