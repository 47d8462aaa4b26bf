/*
 * Marker type that gives feature configuration the ConfigStore contract.
 */
package `in`.swiggy.deliveryapp.core.configs.feature

import `in`.swiggy.deliveryapp.core.configs.ConfigStore

interface FeatureConfig : ConfigStore
