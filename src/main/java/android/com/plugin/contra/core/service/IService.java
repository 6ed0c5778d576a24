package android.com.plugin.contra.core.service;

/**
 * The Interface IService.
 */
public interface IService {
}
