/*
 * Creates a CancellationApplyModel from two services fetched out of the Koin scope, a
 * CancellationApplyRepository and a SettingRepository, which are handed to the constructor in that
 * order.
 */
package app.di;

import app.setting.repository.CancellationApplyRepository;
import app.setting.repository.SettingRepository;

import com.cydalia.page.setting.model.CancellationApplyModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CancellationApplyModelFactory extends Lambda<CancellationApplyModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CancellationApplyModel> {
    public static final CancellationApplyModelFactory INSTANCE = new CancellationApplyModelFactory();

    public CancellationApplyModelFactory() {
        super(2);
    }

    @Override
    public final CancellationApplyModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // The two lookups run left to right, so if no CancellationApplyRepository can be resolved
        // Koin throws and SettingRepository is never requested. Swapping them would also need the
        // constructor's parameter order swapped.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolves both repositories from the scope
        return new CancellationApplyModel((CancellationApplyRepository) scope.get(Reflection.getOrCreateKotlinClass(CancellationApplyRepository.class), null, null), (SettingRepository) scope.get(Reflection.getOrCreateKotlinClass(SettingRepository.class), null, null));
    }
}
