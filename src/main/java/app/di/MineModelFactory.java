package app.di;

import app.image.config.MineRepository;
import app.page.point.PointRepository;
import app.setting.repository.SettingRepository;

import com.cydalia.page.main.model.MineModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class MineModelFactory extends m<MineModel> implements p<j.b.c.m.a, j.b.c.j.a, MineModel> {
    public static final MineModelFactory INSTANCE = new MineModelFactory();

    public MineModelFactory() {
        super(2);
    }

    /**
     * Returns a new MineModel per call. The three lookups run left to right: MineRepository, then
     * SettingRepository, then PointRepository, following constructor parameter order.
     */
    @Override
    public final MineModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves all three repositories from the scope
        return new MineModel((MineRepository) receiver.e(y.b(MineRepository.class), null, null), (SettingRepository) receiver.e(y.b(SettingRepository.class), null, null), (PointRepository) receiver.e(y.b(PointRepository.class), null, null));
    }
}
