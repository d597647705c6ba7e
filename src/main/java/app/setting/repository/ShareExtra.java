/*
 * An empty final subclass of BaseRepository that adds no members of its own.
 */
package app.setting.repository;

import app.api.config.BaseRepository;

public final class ShareExtra extends BaseRepository {

}
