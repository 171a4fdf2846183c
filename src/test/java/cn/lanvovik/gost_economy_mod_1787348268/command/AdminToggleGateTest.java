/*
 * Starts a server whose config turns off both admin toggles, then checks that an op's attempts to
 * switch darkness and heartbeat off are refused and both overrides stay true.
 */
package cn.lanvovik.gost_economy_mod_1787348268.command;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;

/** J12 with the config gates off. */
class AdminToggleGateTest {
    @Test
    void togglesRefusedWhenGateOff() throws Exception {
        ConsoleSession s = ConsoleSession.start("[darkness]\ndarknessAdminToggle = false\n[heartbeat]\nheartbeatAdminToggle = false\n");
        String out = s.run("login alice op", "alice /gostadmin dark false", "alice /gostadmin heartbeat false");
        assertTrue(out.contains("配置禁止管理员开关黑暗"), out);
        assertTrue(out.contains("配置禁止管理员开关心跳"), out);
        assertTrue(GostGameManager.get().darknessOverride());
        assertTrue(GostGameManager.get().heartbeatOverride());
    }
}
