/*
 * Registers the app's repositories, together with ShareExtra and ImageLoaderConfig, in a Koin
 * module so the model and view-model factories in this package can resolve them by class. invoke
 * receives the module, casts it and hands it to defineModule. defineModule builds one
 * BeanDefinition per class, attaches that class's shared factory INSTANCE and Kind.Single, and
 * declares it with no qualifier and no scope. No object is created while these definitions are
 * declared; a factory runs only when a scope.get call first asks for its class. The class keeps no
 * fields of its own.
 */
package app.di;

import app.account.repository.CodeFastLoginRepository;
import app.account.repository.CodeForModifyRepository;
import app.account.repository.FindPwdRepository;
import app.account.repository.LoginRepository;
import app.account.repository.NewPhoneBindRepository;
import app.account.repository.OldAccountBindRepository;
import app.account.repository.PasswordLoginRepository;
import app.account.repository.PwdResetRepository;
import app.express.repository.AllExpressRepository;
import app.express.repository.ExpressResultRepository;
import app.express.repository.ExpressSearchRepository;
import app.follow.repository.FollowGoodsListRepository;
import app.follow.repository.FollowStoreListRepository;
import app.image.config.CitySelectRepository;
import app.image.config.CooperationRepository;
import app.image.config.HomeRepository;
import app.image.config.ImageLoaderConfig;
import app.image.config.MainRepository;
import app.image.config.MineRepository;
import app.image.config.NewsRepository;
import app.notice.repository.NoticeCenterRepository;
import app.notice.repository.NoticeDetailRepository;
import app.page.point.PointRepository;
import app.price.repository.ComparePriceRepository;
import app.price.repository.RbCodeRepository;
import app.di.data.privacy.PrivacyRepository;
import app.search.repository.SearchGoodsRepository;
import app.search.repository2.CpsRepository;
import app.setting.repository.AccountSecurityRepository;
import app.setting.repository.CancellationApplyRepository;
import app.setting.repository.SettingRepository;
import app.setting.repository.ShareExtra;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Options;

import org.koin.core.definition.Kind;

/**
 * Koin module body that registers every repository as a singleton definition.
 */
public final class AppModule extends Lambda implements Function1 {
    /**
     * Since the class keeps no fields, applying this one instance to another Module declares the
     * same full set of definitions there as well.
     */
    public static final AppModule INSTANCE = new AppModule();

    public AppModule() {
        // Arity 1: the single argument is the Module that receives the definitions.
        super(1);
    }

    /**
     * The argument must be a org.koin.core.module.Module, or the cast throws ClassCastException before any
     * definition is added. Unit.INSTANCE is returned because a Function1 must return a value.
     */
    @Override
    public Object invoke(Object module) {
        defineModule((org.koin.core.module.Module) module);
        return Unit.INSTANCE;
    }

    /**
     * Adds thirty-two definitions, one per class and each class once. Every block sets the target
     * class, that class's shared factory INSTANCE and Kind.Single, then passes a fresh Options(false,
     * false).
     */
    public final void defineModule(org.koin.core.module.Module module) {
        // A null module fails this check and throws before the first definition is built; the
        // message names the parameter "$receiver".
        Intrinsics.checkNotNullParameter(module, "$receiver");
        // The BeanDefinition is given this shared factory object, and that factory is what Koin
        // runs to build a PrivacyRepository.
        PrivacyRepositoryFactory privacyFactory = PrivacyRepositoryFactory.INSTANCE;
        // Kind.Single makes Koin build the object once, on its first lookup, and hand that same
        // object to every later lookup.
        Kind privacyKind = Kind.Single;
        // The two nulls are the qualifier and the scope, so the definition is keyed by class
        // alone. That key is what the factories' scope.get(class, null, null) calls ask for.
        BeanDefinition privacyDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(PrivacyRepository.class));
        privacyDefinition.setDefinition(privacyFactory);
        privacyDefinition.setKind(privacyKind);
        // Each definition gets its own Options object, and all of them carry the same two false
        // values.
        module.declareDefinition(privacyDefinition, new Options(false, false));
        // MainRepository goes through the same five steps; in each block the Kind local only
        // carries Kind.Single into setKind.
        MainRepositoryFactory mainFactory = MainRepositoryFactory.INSTANCE;
        Kind mainKind = Kind.Single;
        BeanDefinition mainDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(MainRepository.class));
        mainDefinition.setDefinition(mainFactory);
        mainDefinition.setKind(mainKind);
        // Koin reads these Options flags as created-at-start and override. With both false, the
        // single is built lazily on its first lookup and cannot replace another definition of the
        // same class.
        module.declareDefinition(mainDefinition, new Options(false, false));
        // CodeFastLoginModelFactory asks scope.get for this class and then for PointRepository, so
        // both definitions must be present before that model can be built.
        CodeFastLoginRepositoryFactory codeFastLoginFactory = CodeFastLoginRepositoryFactory.INSTANCE;
        Kind codeFastLoginKind = Kind.Single;
        BeanDefinition codeFastLoginDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(CodeFastLoginRepository.class));
        codeFastLoginDefinition.setDefinition(codeFastLoginFactory);
        codeFastLoginDefinition.setKind(codeFastLoginKind);
        module.declareDefinition(codeFastLoginDefinition, new Options(false, false));
        PasswordLoginRepositoryFactory passwordLoginFactory = PasswordLoginRepositoryFactory.INSTANCE;
        Kind passwordLoginKind = Kind.Single;
        // PasswordLoginModelFactory asks scope.get for this class.
        BeanDefinition passwordLoginDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(PasswordLoginRepository.class));
        passwordLoginDefinition.setDefinition(passwordLoginFactory);
        passwordLoginDefinition.setKind(passwordLoginKind);
        module.declareDefinition(passwordLoginDefinition, new Options(false, false));
        FindPwdRepositoryFactory findPwdFactory = FindPwdRepositoryFactory.INSTANCE;
        Kind findPwdKind = Kind.Single;
        // FindPwdModelFactory asks scope.get for this class.
        BeanDefinition findPwdDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(FindPwdRepository.class));
        findPwdDefinition.setDefinition(findPwdFactory);
        findPwdDefinition.setKind(findPwdKind);
        module.declareDefinition(findPwdDefinition, new Options(false, false));
        PwdResetRepositoryFactory pwdResetFactory = PwdResetRepositoryFactory.INSTANCE;
        Kind pwdResetKind = Kind.Single;
        // PwdResetModelFactory asks scope.get for this class.
        BeanDefinition pwdResetDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(PwdResetRepository.class));
        pwdResetDefinition.setDefinition(pwdResetFactory);
        pwdResetDefinition.setKind(pwdResetKind);
        module.declareDefinition(pwdResetDefinition, new Options(false, false));
        SettingRepositoryFactory settingFactory = SettingRepositoryFactory.INSTANCE;
        Kind settingKind = Kind.Single;
        // SettingModelFactory asks scope.get for this class.
        BeanDefinition settingDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(SettingRepository.class));
        settingDefinition.setDefinition(settingFactory);
        settingDefinition.setKind(settingKind);
        module.declareDefinition(settingDefinition, new Options(false, false));
        ShareExtraFactory shareExtraFactory = ShareExtraFactory.INSTANCE;
        Kind shareExtraKind = Kind.Single;
        // ShareExtra is added exactly like the repositories, and AboutUsModelFactory asks scope.get
        // for it by this class.
        BeanDefinition shareExtraDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ShareExtra.class));
        shareExtraDefinition.setDefinition(shareExtraFactory);
        shareExtraDefinition.setKind(shareExtraKind);
        module.declareDefinition(shareExtraDefinition, new Options(false, false));
        // Like every other block, this one builds its own BeanDefinition object. The blocks share
        // only the Kind.Single value and identical Options values.
        CitySelectRepositoryFactory citySelectFactory = CitySelectRepositoryFactory.INSTANCE;
        Kind citySelectKind = Kind.Single;
        BeanDefinition citySelectDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(CitySelectRepository.class));
        citySelectDefinition.setDefinition(citySelectFactory);
        citySelectDefinition.setKind(citySelectKind);
        module.declareDefinition(citySelectDefinition, new Options(false, false));
        HomeRepositoryFactory homeFactory = HomeRepositoryFactory.INSTANCE;
        Kind homeKind = Kind.Single;
        // HomeModelFactory asks scope.get for this class.
        BeanDefinition homeDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(HomeRepository.class));
        homeDefinition.setDefinition(homeFactory);
        homeDefinition.setKind(homeKind);
        module.declareDefinition(homeDefinition, new Options(false, false));
        // Both ComparePriceViewModelFactory and NormalProductViewModelFactory ask scope.get for
        // this class. Because it is a single, both kinds of view model receive the one instance.
        ComparePriceRepositoryFactory comparePriceFactory = ComparePriceRepositoryFactory.INSTANCE;
        Kind comparePriceKind = Kind.Single;
        BeanDefinition comparePriceDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ComparePriceRepository.class));
        comparePriceDefinition.setDefinition(comparePriceFactory);
        comparePriceDefinition.setKind(comparePriceKind);
        module.declareDefinition(comparePriceDefinition, new Options(false, false));
        RbCodeRepositoryFactory rbCodeFactory = RbCodeRepositoryFactory.INSTANCE;
        Kind rbCodeKind = Kind.Single;
        // RbCodeViewModelFactory asks scope.get for this class.
        BeanDefinition rbCodeDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(RbCodeRepository.class));
        rbCodeDefinition.setDefinition(rbCodeFactory);
        rbCodeDefinition.setKind(rbCodeKind);
        module.declareDefinition(rbCodeDefinition, new Options(false, false));
        // SearchGoodsViewModelFactory and SearchGoodsResultViewModelFactory both ask scope.get for
        // this class and so receive the same instance.
        SearchGoodsRepositoryFactory searchGoodsFactory = SearchGoodsRepositoryFactory.INSTANCE;
        Kind searchGoodsKind = Kind.Single;
        BeanDefinition searchGoodsDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(SearchGoodsRepository.class));
        searchGoodsDefinition.setDefinition(searchGoodsFactory);
        searchGoodsDefinition.setKind(searchGoodsKind);
        module.declareDefinition(searchGoodsDefinition, new Options(false, false));
        CpsRepositoryFactory cpsFactory = CpsRepositoryFactory.INSTANCE;
        Kind cpsKind = Kind.Single;
        // CpsViewModelFactory asks scope.get for this class.
        BeanDefinition cpsDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(CpsRepository.class));
        cpsDefinition.setDefinition(cpsFactory);
        cpsDefinition.setKind(cpsKind);
        module.declareDefinition(cpsDefinition, new Options(false, false));
        ExpressSearchRepositoryFactory expressSearchFactory = ExpressSearchRepositoryFactory.INSTANCE;
        Kind expressSearchKind = Kind.Single;
        // ExpressSearchModelFactory asks scope.get for this class.
        BeanDefinition expressSearchDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ExpressSearchRepository.class));
        expressSearchDefinition.setDefinition(expressSearchFactory);
        expressSearchDefinition.setKind(expressSearchKind);
        module.declareDefinition(expressSearchDefinition, new Options(false, false));
        LoginRepositoryFactory loginFactory = LoginRepositoryFactory.INSTANCE;
        Kind loginKind = Kind.Single;
        // LoginModelFactory asks scope.get for this class.
        BeanDefinition loginDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(LoginRepository.class));
        loginDefinition.setDefinition(loginFactory);
        loginDefinition.setKind(loginKind);
        module.declareDefinition(loginDefinition, new Options(false, false));
        // The remaining blocks follow the identical pattern. To add a class, copy a block and
        // change only the factory, the class literal and the local names.
        AllExpressRepositoryFactory allExpressFactory = AllExpressRepositoryFactory.INSTANCE;
        Kind allExpressKind = Kind.Single;
        // getOrCreateKotlinClass turns the Java class into the KClass that Koin keys definitions
        // by. The factories make the same call when they look a class up, so the keys line up.
        BeanDefinition allExpressDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(AllExpressRepository.class));
        allExpressDefinition.setDefinition(allExpressFactory);
        allExpressDefinition.setKind(allExpressKind);
        module.declareDefinition(allExpressDefinition, new Options(false, false));
        ExpressResultRepositoryFactory expressResultFactory = ExpressResultRepositoryFactory.INSTANCE;
        Kind expressResultKind = Kind.Single;
        BeanDefinition expressResultDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ExpressResultRepository.class));
        expressResultDefinition.setDefinition(expressResultFactory);
        expressResultDefinition.setKind(expressResultKind);
        module.declareDefinition(expressResultDefinition, new Options(false, false));
        // ImageLoaderConfig goes through the same steps as the repositories, so it too becomes one
        // lazily built, shared object.
        ImageLoaderConfigFactory imageLoaderConfigFactory = ImageLoaderConfigFactory.INSTANCE;
        Kind imageLoaderConfigKind = Kind.Single;
        BeanDefinition imageLoaderConfigDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(ImageLoaderConfig.class));
        imageLoaderConfigDefinition.setDefinition(imageLoaderConfigFactory);
        imageLoaderConfigDefinition.setKind(imageLoaderConfigKind);
        module.declareDefinition(imageLoaderConfigDefinition, new Options(false, false));
        CodeForModifyRepositoryFactory codeForModifyFactory = CodeForModifyRepositoryFactory.INSTANCE;
        Kind codeForModifyKind = Kind.Single;
        BeanDefinition codeForModifyDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(CodeForModifyRepository.class));
        codeForModifyDefinition.setDefinition(codeForModifyFactory);
        codeForModifyDefinition.setKind(codeForModifyKind);
        module.declareDefinition(codeForModifyDefinition, new Options(false, false));
        NewPhoneBindRepositoryFactory newPhoneBindFactory = NewPhoneBindRepositoryFactory.INSTANCE;
        Kind newPhoneBindKind = Kind.Single;
        BeanDefinition newPhoneBindDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(NewPhoneBindRepository.class));
        newPhoneBindDefinition.setDefinition(newPhoneBindFactory);
        newPhoneBindDefinition.setKind(newPhoneBindKind);
        module.declareDefinition(newPhoneBindDefinition, new Options(false, false));
        // Lookups happen when a factory is invoked, not while these blocks run. The order of
        // blocks here therefore does not decide which classes can be found.
        AccountSecurityRepositoryFactory accountSecurityFactory = AccountSecurityRepositoryFactory.INSTANCE;
        Kind accountSecurityKind = Kind.Single;
        BeanDefinition accountSecurityDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(AccountSecurityRepository.class));
        accountSecurityDefinition.setDefinition(accountSecurityFactory);
        accountSecurityDefinition.setKind(accountSecurityKind);
        module.declareDefinition(accountSecurityDefinition, new Options(false, false));
        FollowGoodsListRepositoryFactory followGoodsListFactory = FollowGoodsListRepositoryFactory.INSTANCE;
        Kind followGoodsListKind = Kind.Single;
        BeanDefinition followGoodsListDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(FollowGoodsListRepository.class));
        followGoodsListDefinition.setDefinition(followGoodsListFactory);
        followGoodsListDefinition.setKind(followGoodsListKind);
        module.declareDefinition(followGoodsListDefinition, new Options(false, false));
        NoticeCenterRepositoryFactory noticeCenterFactory = NoticeCenterRepositoryFactory.INSTANCE;
        Kind noticeCenterKind = Kind.Single;
        BeanDefinition noticeCenterDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(NoticeCenterRepository.class));
        noticeCenterDefinition.setDefinition(noticeCenterFactory);
        noticeCenterDefinition.setKind(noticeCenterKind);
        module.declareDefinition(noticeCenterDefinition, new Options(false, false));
        // PointRepository is asked for by CodeFastLoginModelFactory, ComparePriceViewModelFactory
        // and PointRecordViewModelFactory, so those three models share one instance of it.
        PointRepositoryFactory pointFactory = PointRepositoryFactory.INSTANCE;
        Kind pointKind = Kind.Single;
        BeanDefinition pointDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(PointRepository.class));
        pointDefinition.setDefinition(pointFactory);
        pointDefinition.setKind(pointKind);
        module.declareDefinition(pointDefinition, new Options(false, false));
        MineRepositoryFactory mineFactory = MineRepositoryFactory.INSTANCE;
        Kind mineKind = Kind.Single;
        BeanDefinition mineDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(MineRepository.class));
        mineDefinition.setDefinition(mineFactory);
        mineDefinition.setKind(mineKind);
        module.declareDefinition(mineDefinition, new Options(false, false));
        NewsRepositoryFactory newsFactory = NewsRepositoryFactory.INSTANCE;
        Kind newsKind = Kind.Single;
        BeanDefinition newsDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(NewsRepository.class));
        newsDefinition.setDefinition(newsFactory);
        newsDefinition.setKind(newsKind);
        module.declareDefinition(newsDefinition, new Options(false, false));
        // NormalProductViewModelFactory asks scope.get for this class after it has resolved
        // ComparePriceRepository.
        FollowStoreListRepositoryFactory followStoreListFactory = FollowStoreListRepositoryFactory.INSTANCE;
        Kind followStoreListKind = Kind.Single;
        BeanDefinition followStoreListDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(FollowStoreListRepository.class));
        followStoreListDefinition.setDefinition(followStoreListFactory);
        followStoreListDefinition.setKind(followStoreListKind);
        module.declareDefinition(followStoreListDefinition, new Options(false, false));
        NoticeDetailRepositoryFactory noticeDetailFactory = NoticeDetailRepositoryFactory.INSTANCE;
        Kind noticeDetailKind = Kind.Single;
        BeanDefinition noticeDetailDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(NoticeDetailRepository.class));
        noticeDetailDefinition.setDefinition(noticeDetailFactory);
        noticeDetailDefinition.setKind(noticeDetailKind);
        module.declareDefinition(noticeDetailDefinition, new Options(false, false));
        // A second block for a class already listed here, with the same null qualifier, would
        // clash with the first. With the override flag false, Koin rejects the duplicate instead
        // of replacing the earlier definition.
        CancellationApplyRepositoryFactory cancellationApplyFactory = CancellationApplyRepositoryFactory.INSTANCE;
        Kind cancellationApplyKind = Kind.Single;
        BeanDefinition cancellationApplyDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(CancellationApplyRepository.class));
        cancellationApplyDefinition.setDefinition(cancellationApplyFactory);
        cancellationApplyDefinition.setKind(cancellationApplyKind);
        module.declareDefinition(cancellationApplyDefinition, new Options(false, false));
        CooperationRepositoryFactory cooperationFactory = CooperationRepositoryFactory.INSTANCE;
        Kind cooperationKind = Kind.Single;
        BeanDefinition cooperationDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(CooperationRepository.class));
        cooperationDefinition.setDefinition(cooperationFactory);
        cooperationDefinition.setKind(cooperationKind);
        module.declareDefinition(cooperationDefinition, new Options(false, false));
        OldAccountBindRepositoryFactory oldAccountBindFactory = OldAccountBindRepositoryFactory.INSTANCE;
        Kind oldAccountBindKind = Kind.Single;
        // OldAccountBindModelFactory asks scope.get for this class.
        BeanDefinition oldAccountBindDefinition = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(OldAccountBindRepository.class));
        oldAccountBindDefinition.setDefinition(oldAccountBindFactory);
        oldAccountBindDefinition.setKind(oldAccountBindKind);
        // The declareDefinition calls run in sequence. If any of them throws, the module keeps
        // only the definitions declared before it and invoke never returns Unit.
        module.declareDefinition(oldAccountBindDefinition, new Options(false, false));
    }
}
