package com.valderix.ozonesdk.actions

/**
 * top level entry point for the sdk results for all sdk based operations
 */
interface IActionResult
