/*
 * JUnit 3 test case whose only test asserts that true equals true, so it passes whenever it runs.
 */
package com.meldelin.app.lib.test;

import junit.framework.TestCase;

public class Main extends TestCase {
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    public void testStart(){
        assertEquals(true,true);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
}
