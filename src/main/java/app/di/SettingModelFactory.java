/*
 * Builds a SettingModel from the SettingRepository resolved in the Koin scope.
 */
package app.di;

import com.cydalia.page.setting.model.SettingModel;

import app.setting.repository.SettingRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SettingModelFactory extends Lambda<SettingModel> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SettingModel> {
    /**
     * One stateless object, shared by every call.
     */
    public static final SettingModelFactory INSTANCE = new SettingModelFactory();

    public SettingModelFactory() {
        super(2);
    }

    @Override
    public final SettingModel invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // parameters must be non-null but is not used further.
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The lookup is by class with no qualifier or parameters, matching AppModule's Kind.Single
        // declaration, so every SettingModel shares this repository.
        Object repository = scope.get(Reflection.getOrCreateKotlinClass(SettingRepository.class), null, null);
        // A new SettingModel is built on each call.
        return new SettingModel((SettingRepository) repository);
    }
}
