/*
 * An empty final subclass of BaseRepository that adds no members of its own.
 */
package app.image.config;

import app.api.config.BaseRepository;

public final class ImageLoaderConfig extends BaseRepository {

}
