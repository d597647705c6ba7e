package app.di;

import app.image.config.NewsRepository;

import com.cydalia.page.main.model.HomeNewsViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class HomeNewsViewModelFactory extends m<HomeNewsViewModel> implements p<j.b.c.m.a, j.b.c.j.a, HomeNewsViewModel> {
    public static final HomeNewsViewModelFactory INSTANCE = new HomeNewsViewModelFactory();

    public HomeNewsViewModelFactory() {
        super(2);
    }

    /**
     * A fresh HomeNewsViewModel is built on every call; a lookup result that is not a
     * NewsRepository fails the cast with ClassCastException.
     */
    @Override
    public final HomeNewsViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new HomeNewsViewModel((NewsRepository) receiver.e(y.b(NewsRepository.class), null, null));
    }
}
