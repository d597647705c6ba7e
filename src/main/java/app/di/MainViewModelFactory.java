package app.di;

import app.image.config.MainRepository;

import com.cydalia.page.main.model.MainViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * Stateless, so one shared INSTANCE is enough; invoke creates a fresh MainViewModel each time it
 * runs.
 */
public final class MainViewModelFactory extends m<MainViewModel> implements p<j.b.c.m.a, j.b.c.j.a, MainViewModel> {
    public static final MainViewModelFactory INSTANCE = new MainViewModelFactory();

    public MainViewModelFactory() {
        super(2);
    }

    @Override
    public final MainViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new MainViewModel((MainRepository) receiver.e(y.b(MainRepository.class), null, null));
    }
}
