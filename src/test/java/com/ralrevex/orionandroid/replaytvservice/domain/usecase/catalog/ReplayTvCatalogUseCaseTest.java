/*
 * Exercises the replay catalog use case with every repository replaced by a dynamic proxy that
 * answers by method name. Channels succeed, programs fail, dates and sort come back as plain
 * lists, and profile and city ids are fixed. A default load must still succeed with the channels,
 * dates and sort and an empty, not-last programs page. A load for page 2 must come back as an
 * error instead.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.usecase.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.istin.android.xcore.model.Result;

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams;
import com.ralrevex.orionandroid.replaytvservice.domain.model.ReplayTvCatalogModel;
import com.ralrevex.orionandroid.replaytvservice.domain.model.channel.ReplayTvChannelModel;
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.DAYS;
import com.ralrevex.orionandroid.replaytvservice.domain.model.date.ReplayTvDateModel;
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.ReplayTvSortModel;
import com.ralrevex.orionandroid.replaytvservice.domain.model.sort.SortType;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.channel.IReplayTvChannelsRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.city.ICityIdRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.dates.IReplayTvDatesRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.genres.IReplayTvGenresRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.networks.IReplayTvNetworksRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.programs.IReplayTvProgramsRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.sort.IReplayTvSortRepository;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class ReplayTvCatalogUseCaseTest {

    /**
     * Fixed lists returned by the proxies; the tests compare the catalog's lists with these same
     * objects.
     */
    private static final List<ReplayTvChannelModel> CHANNELS = Collections.singletonList(new ReplayTvChannelModel("c1", "One", null));
    private static final List<ReplayTvDateModel> DATES = Collections.singletonList(new ReplayTvDateModel(-1, DAYS.ALL, "All"));
    private static final List<ReplayTvSortModel> SORT = Collections.singletonList(new ReplayTvSortModel(SortType.A_Z, "A-Z"));

    /**
     * Each repository answers by method name; suspend functions return at once.
     */
    @SuppressWarnings("unchecked")
    private static <T> T repository(Class<T> type) {
        // One handler serves all eight interfaces, so a method named here answers the same way on
        // whichever interface has it.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getChannels":
                    // Channels are wrapped in a success result, while dates and sort are returned
                    // bare.
                    return new Result.Success<>(CHANNELS);
                case "getPrograms":
                    // Programs always fail, which is the case both tests are about.
                    return new Result.Error(new IllegalStateException("offline"));
                case "getDates":
                    return DATES;
                case "getSortModels":
                    return SORT;
                case "getActiveProfileId":
                case "getCityId":
                    return "id";
                // Any other method returns null.
                default:
                    return null;
            }
        });
    }

    /**
     * Builds a fresh use case over eight proxies and runs its suspend load on a blocking
     * coroutine, so the caller gets a plain result.
     */
    private static Result<ReplayTvCatalogModel> load(ReplayTvCatalogRequestParams params) throws InterruptedException {
        ReplayTvCatalogUseCase useCase = new ReplayTvCatalogUseCase(
                repository(IReplayTvGenresRepository.class), repository(IReplayTvNetworksRepository.class),
                repository(IReplayTvChannelsRepository.class), repository(IReplayTvProgramsRepository.class),
                repository(IReplayTvDatesRepository.class), repository(IReplayTvSortRepository.class),
                repository(ICityIdRepository.class), repository(IActiveVirtualProfileHolder.class));
        // From Java, the suspend function takes the continuation as an extra last argument;
        // runBlocking supplies it and waits for the result.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> useCase.load(params, continuation));
    }

    @Test
    public void theCatalogKeepsTheChannelsDatesAndSortWhenTheProgramsFail() throws InterruptedException {
        // Default params, unlike the page-2 load in the other test.
        Result<ReplayTvCatalogModel> result = load(new ReplayTvCatalogRequestParams());

        assertTrue(result instanceof Result.Success);
        ReplayTvCatalogModel catalog = ((Result.Success<ReplayTvCatalogModel>) result).getValue();
        assertEquals(CHANNELS, catalog.getChannels());
        assertEquals(DATES, catalog.getDates());
        assertEquals(SORT, catalog.getSort());
        // The failed programs call leaves an empty, not-last page rather than failing the whole
        // catalog.
        assertTrue(catalog.getProgramsModel().getPrograms().isEmpty());
        assertFalse(catalog.getProgramsModel().isLastPage());
    }

    @Test
    public void aNextPageThatFailsIsAnErrorSoTheProgramsShownStay() throws InterruptedException {
        // Only the last argument is set, to page 2. For a later page, the failed programs call
        // becomes the whole result.
        Result<ReplayTvCatalogModel> result = load(new ReplayTvCatalogRequestParams(null, null, null, null, null, null, null, 2));

        assertTrue(result instanceof Result.Error);
    }
}
