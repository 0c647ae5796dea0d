package com.rensatec.ethermobilesdk.ethercore

/**
 * The client an EtherApi hands out.
 */
interface EtherClient
