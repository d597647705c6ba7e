package app.di;

import app.setting.repository.CancellationApplyRepository;
import app.setting.repository.SettingRepository;

import com.cydalia.page.setting.model.CancellationApplyModel;

import g.v.c.p;
import g.v.d.l_2;
import g.v.d.m;
import g.v.d.y;

public final class CancellationApplyModelFactory extends m<CancellationApplyModel> implements p<j.b.c.m.a, j.b.c.j.a, CancellationApplyModel> {
    public static final CancellationApplyModelFactory INSTANCE = new CancellationApplyModelFactory();

    public CancellationApplyModelFactory() {
        super(2);
    }

    /**
     * Builds a new CancellationApplyModel per call. Lookups run left to right,
     * CancellationApplyRepository before SettingRepository, in constructor order; MineModelFactory
     * also requests SettingRepository.
     */
    @Override
    public final CancellationApplyModel invoke(j.b.c.m.a receiver, j.b.c.j.a it) {
        l_2.e(receiver, "$receiver");
        l_2.e(it, "it");
        // Resolves both repositories from the scope
        return new CancellationApplyModel((CancellationApplyRepository) receiver.e(y.b(CancellationApplyRepository.class), null, null), (SettingRepository) receiver.e(y.b(SettingRepository.class), null, null));
    }
}
