/*
 * Assembles a MineModel from three Koin lookups, MineRepository, SettingRepository and
 * PointRepository, passed to the constructor in that order. Each invoke builds a new model, and
 * INSTANCE is the one stateless factory.
 */
package app.di;

import app.image.config.MineRepository;
import app.page.point.PointRepository;
import app.setting.repository.SettingRepository;

import com.cydalia.page.main.model.MineModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class MineModelFactory extends Lambda<MineModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MineModel> {
    public static final MineModelFactory INSTANCE = new MineModelFactory();

    public MineModelFactory() {
        super(2);
    }

    @Override
    public final MineModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // The lookups run left to right with a null qualifier and null parameters, so the first
        // definition Koin cannot find throws and stops the lookups after it.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves all three repositories from the scope
        return new MineModel((MineRepository) scope.get(Reflection.getOrCreateKotlinClass(MineRepository.class), null, null), (SettingRepository) scope.get(Reflection.getOrCreateKotlinClass(SettingRepository.class), null, null), (PointRepository) scope.get(Reflection.getOrCreateKotlinClass(PointRepository.class), null, null));
    }
}
