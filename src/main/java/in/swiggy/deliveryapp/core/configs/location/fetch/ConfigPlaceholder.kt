package `in`.swiggy.deliveryapp.core.configs.location.fetch

/**
 * Has no fields, so a parsed entry carries no settings.
 */
class ConfigPlaceholder
