package app.di;

import app.follow.repository.FollowGoodsListRepository;
import app.price.repository.ComparePriceRepository;

import com.cydalia.page.follow.vm.FollowGoodsListViewModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class FollowGoodsListViewModelFactory extends m<FollowGoodsListViewModel> implements p<j.b.c.m.a, j.b.c.j.a, FollowGoodsListViewModel> {
    public static final FollowGoodsListViewModelFactory INSTANCE = new FollowGoodsListViewModelFactory();

    public FollowGoodsListViewModelFactory() {
        super(2);
    }

    /**
     * Each call yields a new FollowGoodsListViewModel. Arguments evaluate left to right, so
     * FollowGoodsListRepository is resolved before ComparePriceRepository, matching the
     * constructor's parameter order.
     */
    @Override
    public final FollowGoodsListViewModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves both repositories from the scope
        return new FollowGoodsListViewModel((FollowGoodsListRepository) receiver.e(y.b(FollowGoodsListRepository.class), null, null), (ComparePriceRepository) receiver.e(y.b(ComparePriceRepository.class), null, null));
    }
}
