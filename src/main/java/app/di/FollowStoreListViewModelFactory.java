package app.di;

import app.follow.repository.FollowStoreListRepository;

import com.cydalia.page.follow.vm.FollowStoreListViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

/**
 * Stateless and shared through INSTANCE; invoke builds a new FollowStoreListViewModel per call,
 * and a wrongly typed lookup result fails the cast.
 */
public final class FollowStoreListViewModelFactory extends m<FollowStoreListViewModel> implements p<j.b.c.m.a, j.b.c.j.a, FollowStoreListViewModel> {
    public static final FollowStoreListViewModelFactory INSTANCE = new FollowStoreListViewModelFactory();

    public FollowStoreListViewModelFactory() {
        super(2);
    }

    @Override
    public final FollowStoreListViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves the repository from the scope
        return new FollowStoreListViewModel((FollowStoreListRepository) receiver.e(y.b(FollowStoreListRepository.class), null, null));
    }
}
