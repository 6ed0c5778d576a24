package android.com.plugin.contra.core.service.impl;

/**
 * The Class MessageService.
 */
public class MessageService {
}
