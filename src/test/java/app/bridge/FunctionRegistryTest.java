package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionRegistryTest {

    @Test
    public void registeredFunctionsAreCalledByName() {
        final List<Object> calls = new ArrayList<>();
        FunctionRegistry.getInstance()
                .registerVoidFunction(new VoidFunction("HIDE") {
                    @Override
                    protected void invoke() {
                        calls.add("HIDE");
                    }
                })
                .registerParamFunction(new ParamFunction<String>("SHOW") {
                    @Override
                    protected void invoke(String param) {
                        calls.add(param);
                    }
                })
                .registerResultFunction(new ResultFunction<Integer>("COUNT") {
                    @Override
                    protected Integer invoke() {
                        return 7;
                    }
                });

        FunctionRegistry registry = FunctionRegistry.getInstance();
        registry.callVoidFunction("HIDE");
        assertNull(registry.callParamFunction("SHOW", "channel-1"));
        assertEquals(Integer.valueOf(7), registry.callResultFunction("COUNT", Integer.class));
        assertEquals(7, (int) registry.<Integer, Object>callResultFunction("COUNT", null));
        assertEquals(2, calls.size());
        assertEquals("channel-1", calls.get(1));
    }

    @Test
    public void unknownOrEmptyNamesCallNothing() {
        FunctionRegistry registry = FunctionRegistry.getInstance();
        registry.callVoidFunction("NOT_REGISTERED");
        registry.callVoidFunction("");
        assertNull(registry.callParamFunction("NOT_REGISTERED", "x"));
        assertNull(registry.callResultFunction("NOT_REGISTERED", Integer.class));
        assertNull(registry.callResultFunction(null, Integer.class));
    }
}
