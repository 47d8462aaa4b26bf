// Stand-in for com.newrelic.agent.android.instrumentation.Instrumented (New Relic agent, not
// served by the registry): the marker the agent's build plugin puts on rewritten classes.
package com.newrelic.agent.android.instrumentation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FILE, AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class Instrumented
