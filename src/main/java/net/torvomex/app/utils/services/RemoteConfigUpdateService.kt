package net.torvomex.app.utils.services

/**
 * Registered in the service module; nothing in the app calls it yet.
 */
class RemoteConfigUpdateService
