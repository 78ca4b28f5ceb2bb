package com.mirodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.a.a.a.threading.callback.Listenable;
import com.mirodex.exception.FsmException;
import com.mirodex.impl.FsmFactory;
import org.junit.jupiter.api.Test;

/** A one-step machine (NULL to DONE on START) with an exit action on NULL and an entry action on DONE. */
class MachineBuilderTest {

    private static final State DONE = FsmFactory.getInstance().createState("DONE");
    private static final List<String> RAN = new CopyOnWriteArrayList<>();
    private static final CountDownLatch BOTH_RAN = new CountDownLatch(2);

    private record Step(String getName, State getFrom, State getTo, EventType getEvent) implements Transition { }

    private static final class Start extends Event {
        Start() {
            super(FsmFactory.START_EVENT);
        }
    }

    private static final class Note extends SimpleAction<Start> {
        Note(final String name) {
            super(name, Start.class);
        }

        @Override
        public void perform(final Start event) {
            RAN.add(getName());
            BOTH_RAN.countDown();
        }
    }

    private static final class OneStep extends MachineBuilder<Listenable> {
        private static final Definition MODEL = FsmFactory.getInstance().createStateModel("OneStep");

        static {
            MODEL.addStates(DONE);
            MODEL.addTransitions(new Step("NULL__DONE__START", FsmFactory.NULL_STATE, DONE, FsmFactory.START_EVENT));
        }

        OneStep() throws FsmException {
        }

        @Override public Runtime<Listenable> getRuntime() {
            return FsmFactory.getInstance().createSharedHandlerConfiguration(FsmFactory.getInstance().createNamedExecutor("OneStep"));
        }
        @Override public Definition getDefinition() { return MODEL; }
        @Override protected void defineEvents() { addEvent(FsmFactory.START_EVENT, Start.class); }
        @Override protected void defineGuards() { }
        @Override protected void defineActions() { }
        @Override protected void defineEntryActions() { addEntryActions(DONE, new Note("entry")); }
        @Override protected void defineExitActions() { addExitActions(FsmFactory.NULL_STATE, new Note("exit")); }
        @Override protected void definePtas() { }
    }

    @Test
    void entryAndExitActionsRunOnTheTransition() throws Exception {
        final StateContext<Listenable> fsm = FsmFactory.getInstance().createFsm("OneStep", new OneStep());
        fsm.submit(new Start());
        assertTrue(BOTH_RAN.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("exit", "entry"), RAN);
    }
}
